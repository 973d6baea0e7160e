// Stands in for the Umeng one-key sign-in SDK's custom-layout config (com.umeng.umverify): a holder.
package com.umeng.umverify.view;

public class UMAuthRegisterXmlConfig {
    private final int layout;
    private final UMAbstractPnsViewDelegate delegate;

    private UMAuthRegisterXmlConfig(Builder builder) {
        layout = builder.layout;
        delegate = builder.delegate;
    }

    public int getLayout() {
        return layout;
    }

    public UMAbstractPnsViewDelegate getDelegate() {
        return delegate;
    }

    public static class Builder {
        private int layout;
        private UMAbstractPnsViewDelegate delegate;

        public Builder setLayout(int layout, UMAbstractPnsViewDelegate delegate) {
            this.layout = layout;
            this.delegate = delegate;
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig(this);
        }
    }
}
