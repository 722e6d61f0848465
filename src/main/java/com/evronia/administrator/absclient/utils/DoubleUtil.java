/*
 * Turns doubles into short display strings and makes small decimal corrections. format rounds to
 * two places and drops trailing zeros, and parseValue strips thousands commas and reuses format
 * for fractional input. add and mul go through BigDecimal built from each operand's shortest
 * decimal text.
 */
package com.evronia.administrator.absclient.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class DoubleUtil {
    public static String format(double d) {
        // Zero and every negative value come back as "0".
        if(d<=0)return "0";
        // US symbols keep the decimal mark as '.', which the suffix checks below rely on; the
        // pattern always gives exactly two fraction digits and no grouping.
        DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String str = df.format(d);
        if(ValidateUtil.isEmpty(str))
            return "0";
        // Trims zeros: 3.0 gives "3.00" then "3", 3.5 gives "3.50" then "3.5", while 12.25 stays
        // as it is.
        if (str.contains(".")) {
            if(str.endsWith(".00")){
                return str.split("\\.")[0];
            }else if(str.endsWith("0")){
                str = str.substring(0, str.length()-1);
            }
        }
        return str;
    }

    public static String parseValue(double d) {
        return parseValue(format(d));
    }

    public static String parseValue(String val) {
        try {
            //过滤千分位分隔符“,”号
            val = val.replace(",","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fractional text goes through format, so "1,234.50" becomes "1234.5" and "-3.5" becomes
        // "0".
        if (val.contains(".")) {
            String temp = format(Double.parseDouble(val));
            if (temp.contains(".")) {
                if(temp.endsWith(".00")){
                    return ((int)Double.parseDouble(val))+"";
                }else if(temp.endsWith(".0")){
                    return ((int)Double.parseDouble(val))+"";
                } else if(temp.endsWith("0")){
                    temp = temp.substring(0, temp.length()-1);
                }
            }
            return temp;
        }

        // Text without '.' must fit an int, or NumberFormatException is thrown.
        return Integer.parseInt(val) + "";
    }

    public static double getTwoDecimal(double num) {
        // The offset is added before the string cut below truncates, not rounds, to two fraction
        // digits: 1.005 comes out as 1.0 and 2.0 stays 2.0.
        double dd = num + 0.00001;
        try {
            String result = String.valueOf(dd);
            if (result.contains(".")) {
                String[] rr = result.split("\\.");
                if (rr[1].length() == 1) {
                    dd = Double.parseDouble(rr[0] + "." + rr[1] + "0");
                } else if (rr[1].length() == 2) {
                } else {
                    dd = Double.parseDouble(rr[0] + "." + rr[1].substring(0, 2));
                }
            } else {
                dd = Double.parseDouble(result + ".00");
            }
        } catch (Exception ex) {
            // A parse failure is swallowed and the offset value is returned as it is.
            ;
        }
        return dd;
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1
     *            被加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        // 0.1 plus 0.2 gives 0.3 here instead of 0.30000000000000004, because Double.toString
        // supplies the shortest decimal form.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * The default locale decides the separators; in a US locale 1234.5 gives "1,234.5".
     */
    public static String formatNumber(double d) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        return nf.format(d);
    }
}
