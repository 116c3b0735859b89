/*
 * Fills static lookup tables in static initializers. They map seat names to one-character seat
 * codes and back, ticket type names to integers, and ID document names to one-character codes.
 */
package com.just.cwj.mrwclient.plusin.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 火车代码类型
 *
 *
 */
public class TrainCodes {

    /**
     * Several display names map to one code; for example, "硬座" and "硬座无" both give "1". As a
     * result, this map has more keys than seatNameByCode, and a code looked up there returns only
     * the main name.
     */
    public static Map seatCodeByName = new HashMap();

    public static Map seatNameByCode = new HashMap();

    /**
     * Values in this map are Integers, unlike the String values of the other maps, so callers must
     * cast accordingly.
     */
    public static Map ticketTypeByName = new HashMap();

    public static Map idTypeByName = new HashMap();


    static{
        // Each seat code is entered in both directions, so adding a seat type means updating both
        // maps together.
        seatNameByCode.put("1", "硬座");
        seatCodeByName.put("硬座", "1");
        seatCodeByName.put("硬座无", "1");

        seatNameByCode.put("2", "软座");
        seatCodeByName.put("软座", "2");
        seatCodeByName.put("软座无", "2");

        seatNameByCode.put("3", "硬卧");
        seatCodeByName.put("硬卧", "3");

        seatNameByCode.put("4", "软卧");
        seatCodeByName.put("软卧", "4");

        seatNameByCode.put("M", "一等座");
        seatCodeByName.put("一等座", "M");
        seatCodeByName.put("一等无", "M");

        seatNameByCode.put("O", "二等座");
        seatCodeByName.put("二等座", "O");
        seatCodeByName.put("二等无", "O");

        seatNameByCode.put("6", "高级软卧");
        seatCodeByName.put("高级软卧", "6");
        seatCodeByName.put("高级软", "6");

        seatNameByCode.put("P", "特等座");
        seatCodeByName.put("特等座", "P");

        seatNameByCode.put("Q", "观光座");
        seatCodeByName.put("观光座", "Q");

        seatNameByCode.put("S", "一等包厢");
        seatCodeByName.put("一等包厢", "S");
        seatCodeByName.put("一等包", "S");

        seatNameByCode.put("W", "无座");
        seatCodeByName.put("无座", "W");
    }



    static{
        ticketTypeByName.put("成人票", 0);
        ticketTypeByName.put("小孩票", 1);
        ticketTypeByName.put("学生票", 2);
        ticketTypeByName.put("军残票", 3);
    }

    static{
        // Values are one-character strings. "O" and "P" are also seat codes in seatNameByCode, so
        // a code alone does not tell which table it came from.
        idTypeByName.put("二代身份证",  "1");
        idTypeByName.put("一代身份证",  "2");
        idTypeByName.put("学生证", 		"M");
        idTypeByName.put("临时身份证",  "3");
        idTypeByName.put("武警证", 	    "4");
        idTypeByName.put("军官证", 	    "5");
        idTypeByName.put("军士证", 	    "6");
        idTypeByName.put("军学证", 	    "7");
        idTypeByName.put("军文证", 	    "8");
        idTypeByName.put("军退证", 	    "9");
        idTypeByName.put("军职证", 	    "A");
        idTypeByName.put("护照", 	    "B");
        idTypeByName.put("港回", 	    "C");
        idTypeByName.put("港内", 	    "D");
        idTypeByName.put("内港", 	    "E");
        idTypeByName.put("内台", 	    "F");
        idTypeByName.put("台内", 	    "G");
        idTypeByName.put("外留", 	    "H");
        idTypeByName.put("外入",        "I");
        idTypeByName.put("外交", 	    "J");
        idTypeByName.put("领馆",         "K");
        idTypeByName.put("海员",         "L");
        idTypeByName.put("户口",         "N");
        idTypeByName.put("免票", 	     "O");
        idTypeByName.put("其他",         "P");
    }
}
