/*
 * Turns a count of seconds into a Chinese hours, minutes and seconds string, and labels a
 * "yyyy-MM-dd HH:mm:ss" timestamp as today or yesterday against the device clock. The two
 * second-formatting methods run the same arithmetic and differ only in the hour unit they print,
 * so a change to one usually belongs in the other.
 */
package com.eldelio.recordworkhour.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Timeutil {
    public static String getMiaototime(int time) {
        // Anything up to and including 60 prints as plain seconds, so 60 gives "60秒" rather than
        // "1分".
        if (time > 60) {
            if (time < 3600) {
                // Below one hour, 125 gives 125/60 = 2 minutes and 125%60 = 5 seconds, printed as
                // "2分5秒"; a zero seconds part is dropped, so 120 gives "2分".
                int b = time % 60;
                if (b == 0) {
                    return (time / 60) + "分";
                } else {
                    return (time / 60) + "分" + (time % 60) + "秒";
                }
            } else {
                // qu is what remains below one hour and shi its seconds part: 3725 gives qu = 125,
                // shi = 5, kkk = 2, printed as "1小时2分5秒"; 3600 gives "1小时" and 3605 gives "1小时5秒".
                int qu = time % 3600;
                int shi = qu % 60;
                if (shi == 0) {
                    int kkk = qu / 60;
                    if (kkk == 0) {
                        return (time / 3600) + "小时";
                    } else {
                        return (time / 3600) + "小时" + kkk + "分";
                    }
                } else {
                    int kkk = qu / 60;
                    if (kkk == 0) {
                        if (shi == 0) {
                            return (time / 3600) + "小时";
                        } else {
                            return (time / 3600) + "小时" + shi + "秒";
                        }
                    } else {
                        return (time / 3600) + "小时" + kkk + "分" + shi + "秒";
                    }
                }
            }
        } else {
            return time + "秒";
        }
    }

    public static String getMiaototimes(int time) {
        if (time > 60) {
            if (time < 3600) {
                int b = time % 60;
                if (b == 0) {
                    return (time / 60) + "分";
                } else {
                    return (time / 60) + "分" + (time % 60) + "秒";
                }
            } else {
                int qu = time % 3600;
                int shi = qu % 60;
                if (shi == 0) {
                    int kkk = qu / 60;
                    if (kkk == 0) {
                        return (time / 3600) + "时";
                    } else {
                        return (time / 3600) + "时" + kkk + "分";
                    }
                } else {
                    int kkk = qu / 60;
                    if (kkk == 0) {
                        if (shi == 0) {
                            return (time / 3600) + "时";
                        } else {
                            return (time / 3600) + "时" + shi + "秒";
                        }
                    } else {
                        return (time / 3600) + "时" + kkk + "分" + shi + "秒";
                    }
                }
            }
        } else {
            return time + "秒";
        }
    }

    public static String getdatetime(String datestr) {
        try {
            //今天零点的时间 yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting now as a bare date and parsing it back drops the time of day, leaving
            // local midnight of today in milliseconds.
            long todayStart = sdf.parse(sdf.format(new Date())).getTime();
            System.out.println("一天的毫秒-1:" + (24 * 60 * 60 * 1000));

            //传过来的时间格式化 yyyy-MM-dd HH:mm:ss
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(datestr);
            //传过来的时间的时分秒
            SimpleDateFormat getformat = new SimpleDateFormat("HH:mm:ss");
            String datestrs = getformat.format(date);

            // Adding one day minus one millisecond gives the last instant of today; the distance
            // from the input to it, truncated to whole days, is 0 for any time earlier today and 1
            // for any time yesterday. Example: yesterday 23:00 lies 25 hours minus 1 ms away, so
            // day = 1 and "昨天 23:00:00" comes back.
            int day = (int) ((todayStart + 24 * 60 * 60 * 1000 - 1 - date.getTime()) / 1000 / 60 / 60 / 24);
            if (day == 0) {
                return "今天 " + datestrs;
            } else if (day == 1) {
                return "昨天 " + datestrs;
            } else {
                // Two or more days back the input is returned as given; a string that fails to
                // parse also reaches the final return unchanged.
                return datestr;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datestr;
    }
}
