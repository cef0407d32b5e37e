package app.core;

//空白cell
public class ProgramEmptyItem extends ContentInfoHolder {
}
