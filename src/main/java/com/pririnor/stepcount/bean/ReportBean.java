package com.pririnor.stepcount.bean;

import java.util.ArrayList;

/**
 * A day, week or month of the report: its label, its days (or a day's hours) and their totals and
 * averages.
 */
public class ReportBean {

    public String time = "";
    public String type_title = "";
    /**
     * A day report fills hourList; a week or month report fills dayList.
     */
    public ArrayList<StepsBean> dayList = new ArrayList<>();
    public ArrayList<StepsBean> hourList = new ArrayList<>();

    public int sum_steps;
    public int ave_steps;
    public float sum_calories;
    public float ave_calories;
    public float sum_distance;
    public float ave_distance;
    /**
     * Walking time in milliseconds, like StepsBean.cost_ms.
     */
    public long sum_cost_ms;
    public long ave_cost_ms;
}
