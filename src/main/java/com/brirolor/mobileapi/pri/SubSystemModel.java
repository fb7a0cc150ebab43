/*
 * Pairs a subsystem type code with its host, one object per entry returned by getSubSystems.
 */
package com.brirolor.mobileapi.pri;

public class SubSystemModel {


    /**
     * These are codes that SubSystem may be compared with; nothing in this class checks that it
     * holds one of them.
     */
    public static final int TYPE_SMART_ENTRY = 1;
    public static final int TYPE_SMART_HOME = 2;
    public static final int TYPE_CLOUD_PARKING = 3;
    public static final int TYPE_O2O = 4;


    /**
     * A missing key leaves 0, which matches none of the four codes.
     */
    private int SubSystem;

    private String SubSystemHost;


    public void setSubSystem(int SubSystem) {
        this.SubSystem = SubSystem;
    }

    public int getSubSystem() {
        return SubSystem;
    }

    public void setSubSystemHost(String SubSystemHost) {
        this.SubSystemHost = SubSystemHost;
    }

    public String getSubSystemHost() {
        return SubSystemHost;
    }

    @Override
    public String toString() {
        return "SubSystemModel{" +
                "SubSystem=" + SubSystem +
                ", SubSystemHost='" + SubSystemHost + '\'' +
                '}';
    }
}
