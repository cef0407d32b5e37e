package core;

/**
 * Told when the lecturer's mobile preview stops being shown.
 */
public interface PreviewController {

    void setPreviewing(boolean previewing);
}
