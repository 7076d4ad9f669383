/*
 * Wraps the track points so the whole list serializes into DBLineModel.gpsList as one column
 * value.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

public class LineGpsList implements Serializable {
    private static final long serialVersionUID = -8250777508488418068L;

    public List<LineGpsData> datas;
}
