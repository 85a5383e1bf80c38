package com.tp.velvotro.object;

import java.util.ArrayList;

// A group of the "Xem them" menu and its child items
public class Team {
    public String Name;
    public ArrayList<String> players;

    public Team(String name) {
        Name = name;
        players = new ArrayList<String>();
    }
}
