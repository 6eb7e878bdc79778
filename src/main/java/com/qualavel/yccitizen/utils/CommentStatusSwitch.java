/*
 * Maps status codes, passed as strings, to Chinese display labels for an item: its business kind,
 * how it was submitted and its processing state. Codes that match no case fall back to an
 * unknown-type label or to an empty string.
 */
package com.qualavel.yccitizen.utils;

public class CommentStatusSwitch {
    //获取业务类型名称
    public static String getTransTypeName(String t_value){
        // Any value other than "0" or "1" keeps this fallback, and a null t_value throws because
        // equals is called on it.
        String r_value="未知类型";
        //0是许可业务，1是备案
        if(t_value.equals("1")){
            r_value="备案事项";
        }else if(t_value.equals("0")){
            r_value="许可事项";
        }
        return r_value;
    }

    //获取办理方式名称
    public static String getTransFromName(String workType,String declType){
        // Only workType "0" and "7" get a label, and under "7" a declType other than "0" or "1"
        // still leaves this fallback.
        String r_value="未知类型";
        // declType is only read when workType is "7"; for any other workType it may be anything, even null.
        if(workType.equals("0")){
            r_value="大厅办理";
        }else if(workType.equals("7")){
            if(declType.equals("0")){
                r_value="电脑申报";
            }else if(declType.equals("1")){
                r_value="手机申报";
            }
        }
        return r_value;
    }

    //获取状态名称
    //t_value:业务类型 b_value:状态值 n_value:状态为4时的细分类型
    public static String getTransStatusName(String t_value,String b_value,String n_value){
        // Stays empty when no case matches, e.g. t_value "2" or b_value "7"; a null t_value or
        // b_value throws, since a switch on a null String does.
        String r_value="";
        switch(t_value){
            case "0":{
                switch (b_value){
                    case "-10":r_value="审签";break;
                    case "-9":r_value="核准";break;
                    case "-8":r_value="复审";break;
                    case "-7":r_value="初审";break;
                    case "-6":r_value="复核";break;
                    case "-5":r_value="审核";break;
                    case "-4":r_value="不予接件";break;
                    case "-3":r_value="已经补正";break;
                    case "-2":r_value="需要补正";break;
                    case "-1":r_value="通知受理";break;
                    case "0":r_value="网上申报";break;
                    case "1":r_value="等待办理";break;
                    case "2":r_value="已经接件";break;
                    case "3":r_value="已经受理";break;
                    // Status 4 is split by n_value, e.g. ("0","4","2") gives the second label;
                    // n_value is read only here and must then be non-null.
                    case "4":{
                        switch (n_value){
                            case "1":r_value="准予许可";break;
                            case "2":r_value="不予许可";break;
                            case "3":r_value="上报";break;
                            case "4":r_value="补材料";break;
                            case "5":r_value="异常";break;
                        }
                    }break;
                    case "5":r_value="已经归档";break;
                    case "6":r_value="补正";break;
                }
            }break;
            case "1":{
                // Filing items fold many codes into few labels: "-4", "-2" and "6" share one, and
                // "-3", "0", "1", "2" and "3" share another.
                switch (b_value){
                    case "-4":
                    case "-2":
                    case "6":
                        r_value="不予备案";
                        break;
                    case "-3":
                    case "0":
                    case "1":
                    case "2":
                    case "3":
                        r_value="备案中";
                        break;
                    case "-1":r_value="通知受理";break;
                    case "5":r_value="备案成功";break;
                    case "4":{
                        // Here n_value "1", "3" and "13" give the success label, and "2", "5" and
                        // "14" the refusal label; any other value, such as "0", leaves the result
                        // empty.
                        switch (n_value){
                            case "3":
                            case "13":
                            case "1":r_value="备案成功";break;
                            case "2":
                            case "14":
                            case "5":r_value="不予备案";break;
                            case "4":r_value="补材料";break;
                        }
                    }break;
                }
            }break;
        }
        return r_value;
    }
}
