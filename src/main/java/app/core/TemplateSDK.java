package app.core;

/**
 * Holds the TemplateOptions of the invitation card templates. Reached as TemplateSDK.Companion;
 * until the app sets its own options the defaults apply.
 */
public final class TemplateSDK {
    public static final Companion Companion = new Companion();

    private static final TemplateSDK INSTANCE = new TemplateSDK();

    private TemplateOptions templateOptions = new TemplateOptions();

    private TemplateSDK() {
    }

    public TemplateOptions getTemplateOptions() {
        return templateOptions;
    }

    public void setTemplateOptions(TemplateOptions templateOptions) {
        this.templateOptions = templateOptions;
    }

    public static final class Companion {
        private Companion() {
        }

        public TemplateSDK getInstance() {
            return INSTANCE;
        }

        public TemplateOptions getTemplateOptions() {
            return INSTANCE.getTemplateOptions();
        }
    }
}
