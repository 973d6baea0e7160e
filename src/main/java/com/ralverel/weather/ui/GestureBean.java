/*
 * Holds a straight swipe from start to end, split into equal timed steps with a fixed X and Y
 * offset per step.
 */
package com.ralverel.weather.ui;

/**
 * 手势
 */
class GestureBean {
    float startX;
    float startY;
    float endX;   //终点位置
    float endY;  //终点位置
    float ratioX; //X坐标偏移量
    float ratioY; //Y坐标偏移量
    long count = 0; //已偏移次数
    long totalCount;//偏移总次数
    int period = GestureTouchUtils.NORMAL;

    GestureBean(float startX, float startY, float endX, float endY, long duration, int period) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.period = period;
        // Integer division: duration 500 and period 10 give 50 steps, so X moving from 100 to 600
        // adds 10 per step.
        totalCount = duration / period;
        ratioX = (endX - startX) / totalCount;
        ratioY = (endY - startY) / totalCount;
    }
}
