/*
 * Immutable pair of a weather name and an image int, both set once in the constructor.
 */
package me.zhouzhuo;

/**
 * Description: 天气名称及对应图片
 */
public class WeatherBean {

    private String name;
    private int img;

    public WeatherBean(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
