/*
 * Stores one area record as plain fields with accessors. ParentID is a bare String, so building a
 * hierarchy from it is left to callers. Keeping Level and IsLastLevel consistent with that
 * hierarchy is also left to callers, since nothing here checks either.
 */
package com.brirolor.mobileapi.pub;

public class Area {


    // 编号
    private String ID;

    // 父级编号
    private String ParentID;

    // 名称
    private String Name;

    // 行政级别
    private int Level;

    // 最后级别
    private boolean IsLastLevel;

    // 最后更新时间
    private String LastModifyTime;

    // 操作人
    private String Creator;


    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    /**
     * Level is an int with no range check, and it reads 0 when unset.
     */
    public void setLevel(int Level) {
        this.Level = Level;
    }

    public int getLevel() {
        return Level;
    }

    public void setIsLastLevel(boolean IsLastLevel) {
        this.IsLastLevel = IsLastLevel;
    }

    public boolean getIsLastLevel() {
        return IsLastLevel;
    }

    /**
     * The time stays a String; no date parsing or format check happens here.
     */
    public void setLastModifyTime(String LastModifyTime) {
        this.LastModifyTime = LastModifyTime;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getCreator() {
        return Creator;
    }


    /**
     * String fields print quoted while Level and IsLastLevel print unquoted, so a null Name shows
     * as Name='null'.
     */
    @Override
    public String toString() {
        return "Area{" +
                "ID='" + ID + '\'' +
                ", ParentID='" + ParentID + '\'' +
                ", Name='" + Name + '\'' +
                ", Level=" + Level +
                ", IsLastLevel=" + IsLastLevel +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", Creator='" + Creator + '\'' +
                '}';
    }
}
