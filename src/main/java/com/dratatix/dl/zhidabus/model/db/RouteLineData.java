/*
 * Serializable route-plan result: descriptive strings, a list of instruction texts and an ordered
 * list of RouteStepData steps, all serialized with this object.
 */
package com.dratatix.dl.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * @class: RouteLineData
 * @description: 路线规划data
 */
public class RouteLineData implements Serializable{
    private static final long serialVersionUID = -4600262545481509985L;

    public String type;

    public String title;

    public String city;

    public String description;

    public String start;

    public String end;

    public List<String> instructions;

    public List<RouteStepData> steps;
}
