/*
 * Holds three ints for one air level: a colour, the badge background drawable that WeatherItemView
 * applies, and an image. All are fixed at construction.
 */
package me.zhouzhuo;

/**
 * Description: 空气等级对应的颜色、角标背景和图标
 */
public class ColorBean {

    private int color;
    private int shape;
    private int img;

    public ColorBean(int color, int shape, int img) {
        this.color = color;
        this.shape = shape;
        this.img = img;
    }

    public int getColor() {
        return color;
    }

    public int getShape() {
        return shape;
    }

    public int getImg() {
        return img;
    }
}
