package com.pririnor.stepcount.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * One stored day: date as yyyyMMdd and info as the JSON list of that day's hourly StepsBean.
 * date is unique, so saving a day again replaces its row.
 */
public class StepsInfo extends SugarRecord {

    /**
     * Sugar makes this column unique. The value is the day as a number, e.g. 20240305.
     */
    @Unique
    public int date;
    public String info;

    public StepsInfo() {
    }
}
