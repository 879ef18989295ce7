package com.galdarix.uhome.goodair.utils;

/**
 * <pre>
 *     desc   : 温度工具类
 * </pre>
 */
public class TemperatureUtil {
    
    /**
     * 由华氏度计算摄氏度：
     * 当华氏温度(V) <= 76°F: 当前摄氏度(V)=(-28°F + V)/2;
     * 当华氏温度(V) == 77°F:当前摄氏度(V)=25°C;
     * 当华氏温度(V) >= 78°F):当前摄氏度(V)=(-26°F + V)/2;
     *
     * @param fahrenheit 华氏度
     * @return celsius
     */
    public static float calculateCelsius(int fahrenheit) {
        float celsius = 0;
        if (fahrenheit <= 76) {
            celsius = (float) (fahrenheit - 28) / 2;
        } else if (fahrenheit == 77) {
            celsius = 25;
        } else {
            celsius = (float) (fahrenheit - 26) / 2;
        }
        return celsius;
    }
    
    /**
     * 由摄氏度计算华氏度：
     * 当摄氏度(V)<=24°C时：当前华氏度=2*V+28(°F);
     * 当摄氏度(V)>24°&&<26°时：当前华氏度=77(°F);
     * 当摄氏度(V)>=26°时：当前华氏度=2*V+26(°F)
     *
     * @param celsius 摄氏度
     * @return fahrenheit 华氏度
     */
    public static float calculateFahrenheit(float celsius) {
        float fahrenheit = 0;
        if (celsius <= 24) {
            fahrenheit = celsius * 2 + 28;
        } else if (celsius > 24 && celsius < 26) {
            fahrenheit = 77;
        } else {
            fahrenheit = celsius * 2 + 26;
        }
        return fahrenheit;
    }
    
    /**
     * 摄氏度转华氏度
     * @param isFloat 是否是小数点
     * @param celsius 摄氏度
     * @return 华氏度
     */
    public static int celsiusToFahrenheit(boolean isFloat,int celsius) {
        float value = celsius;
        // 如果是小数
        if(isFloat){
            value += 0.5F;
        }
        return (int) calculateFahrenheit(value);
    }
}
