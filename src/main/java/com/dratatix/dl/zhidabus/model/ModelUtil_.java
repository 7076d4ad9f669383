/*
 * Wraps ModelUtil with a stored Context; getInstance_ makes a new object on each call, init_ does
 * nothing, and the static converters ignore the instance.
 */
package com.dratatix.dl.zhidabus.model;

import android.content.Context;

public final class ModelUtil_
    extends ModelUtil
{


    private Context context_;

    private ModelUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static ModelUtil_ getInstance_(Context context) {
        return new ModelUtil_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
