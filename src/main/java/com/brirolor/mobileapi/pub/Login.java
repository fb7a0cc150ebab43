/*
 * Pairs a privateHost string with a House object. The accessors only store references, and
 * toString embeds the House through its own toString, or as null.
 */
package com.brirolor.mobileapi.pub;

public class Login {
    private String privateHost;

    private House House;

    public String getPrivateHost() {
        return privateHost;
    }

    public void setPrivateHost(String privateHost) {
        this.privateHost = privateHost;
    }

    public void setHouse(House House) {
        this.House = House;
    }

    public House getHouse() {
        return House;
    }

    @Override
    public String toString() {
        return "Login{" +
                "privateHost='" + privateHost + '\'' +
                ", House=" + House +
                '}';
    }
}
