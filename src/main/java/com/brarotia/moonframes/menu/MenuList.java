/*
 * Holds one menu row's title, which MenuAdapter displays.
 */
package com.brarotia.moonframes.menu;

public class MenuList
{
    public String title;

    public MenuList()
    {}

    public MenuList(String title)
    {
        this.title = title;
    }
}
