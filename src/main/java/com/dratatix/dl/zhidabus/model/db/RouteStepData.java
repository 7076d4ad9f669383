/*
 * One step of a route plan with an integer type, an identifier, exit and entrance texts, a count,
 * an instruction and station names.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * @class: RouteStepData
 * @description: 路线规划中step
 */
public class RouteStepData implements Serializable {
    private static final long serialVersionUID = -7002830557775690812L;

    public int type;

    public String uid;

    public String exit;

    public String entrance;

    public int num;

    public String instruction;

    public List<String> stations;
}
