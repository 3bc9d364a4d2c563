/*
 * Holds one timer entry: hour, minute, an on/off status, a separate open status, and a repeat-day
 * bitmask whose bits 0–6 are mirrored in dayArray and rendered into weakStr from dayNames. The
 * constructor and setDay go from the byte to the array to the string. setDayArray goes from the
 * array back to the byte, then to the string.
 */
package elle.home.protocol;

import java.io.Serializable;

import vstc.AVANCA.BaseApplication;
import vstc.AVANCA.client.R;

public class TimeData implements Serializable {
    private byte hour, min, day;
    private boolean status;
    private boolean[] dayArray = new boolean[7];
    private String weakStr = "";

    private boolean openStatus;// 智能开关开启状态

    // 星期名称，下标与 day 的位一一对应
    private String[] dayNames = {" " + BaseApplication.getContext().getResources().getString(R.string.plug_seven),
            " " + BaseApplication.getContext().getResources().getString(R.string.plug_one),
            " " + BaseApplication.getContext().getResources().getString(R.string.plug_two),
            " " + BaseApplication.getContext().getResources().getString(R.string.plug_three),
            " " + BaseApplication.getContext().getResources().getString(R.string.plug_four),
            " " + BaseApplication.getContext().getResources().getString(R.string.plug_five),
            " " + BaseApplication.getContext().getResources().getString(R.string.plug_six)};

    public TimeData(byte hour, byte min, boolean status, byte day) {
        this.hour = hour;
        this.min = min;
        this.status = status;
        this.day = day;
        // weakStr is built from dayArray, so the array must be filled first.
        setDayArith();
        setweakStr();
    }

    /**
     * 设置小时分钟
     */
    public void setHM(byte h, byte m) {
        hour = h;
        min = m;
    }

    public void setH(byte h) {
        hour = h;
    }

    public void setM(byte m) {
        min = m;
    }

    /**
     * 获取一个byte数组，[0]为分钟，[1]为小时
     */
    public byte[] getHM() {
        byte[] array = {min, hour};
        return array;
    }

    public void setStatus(boolean b) {
        status = b;
    }

    public boolean getStatus() {
        return status;
    }

    public void setOpenStatus(boolean b) {
        openStatus = b;
    }

    public boolean getOpenStatus() {
        return openStatus;
    }

    public void setDay(byte d) {
        day = d;
        setDayArith();
        setweakStr();
    }

    public byte getDay() {
        return day;
    }

    /**
     * 设置星期数组
     */
    public void setDayArray(boolean[] array) {
        for (int i = 0; i < 7; i++) {
            dayArray[i] = array[i];
            if (dayArray[i]) {
                // Only bits 0–6 are rewritten and bit 7 keeps its value, and the given array needs
                // at least seven entries; {true,false,true,false,false,false,false} on a cleared
                // day gives 5.
                day |= (1 << i);
            } else {
                day &= ~(1 << i);
            }
        }
        setweakStr();
    }

    /**
     * Returns the internal array itself, so writing into it changes neither day nor weakStr.
     */
    public boolean[] getDayArray() {
        return dayArray;
    }

    public String getWeakStr() {
        return weakStr;
    }

    /**
     * 根据byte计算重复周期数组
     */
    private void setDayArith() {
        if (day == 0) {
            for (int i = 0; i < 7; i++) {
                dayArray[i] = false;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                // Only bits 0–6 are read, so bit 7 never reaches the array; day 5 sets indices 0
                // and 2.
                if (((day >> i) & 1) == 1) {
                    dayArray[i] = true;
                } else {
                    dayArray[i] = false;
                }
            }
        }
    }

    /**
     * 根据重复周期数组生成星期字符串
     */
    private void setweakStr() {
        // Reset so repeated calls don't append; day 5 yields dayNames[0] then dayNames[2], and an
        // empty mask leaves "".
        weakStr = "";
        for (int i = 0; i < 7; i++) {
            if (dayArray[i]) {
                weakStr += dayNames[i];
            }
        }
    }
}
