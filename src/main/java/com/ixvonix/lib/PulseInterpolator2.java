/*
 * Maps animation progress to a pulse. Input from 0 to 1/3 rises along a sine from 0 to 1, and
 * input from 1/3 to 1 falls as a squared sine back to 0; for example, 2/3 gives 0.25. Anything
 * outside [0,1), including 1 itself, gives 0.
 */
package com.ixvonix.lib;

import android.animation.TimeInterpolator;

/**
 * 类似提示图标闪烁的脉冲动画插值器
 */
public class PulseInterpolator2 implements TimeInterpolator{
    @Override
    public float getInterpolation(float x){
        x=x*6;
        if(x>=0&&x<(1-0.6666666f)*6){
            float xm=0.33333333f*6;
            return (float) (0.5+0.5*Math.sin(Math.PI/xm*(x-0.5f*xm-0)));
        }
        else if(x>=(1-0.6666666f)*6&&x<6){
            float xm=0.6666666f*6;
            return (float) Math.pow(0.5+0.5*Math.sin(Math.PI/xm*(x-2.6666667f*6/2.0f-0)),2);
        }else{
            return 0.0f;
        }
    }
}
