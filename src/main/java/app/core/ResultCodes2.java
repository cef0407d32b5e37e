/*
 * UNSET is -1 and each TYPE_n constant holds exactly n, e.g. TYPE_196 is 196; the values skip 189,
 * 194, 195 and 198 to 203.
 */
package app.core;

/**
 * 操作任务结果码
 */
public class ResultCodes2 {

    public static final int UNSET =  -1;

    public static final int TYPE_188 =  188;

    public static final int TYPE_190 =  190;

    public static final int TYPE_191 =   191;


    public static final int TYPE_192 =   192;

    public static final int TYPE_193 =   193;

    public static final int TYPE_196 =   196;

    public  static final int TYPE_197 =  197;

    public static final int TYPE_204 =  204;
}
