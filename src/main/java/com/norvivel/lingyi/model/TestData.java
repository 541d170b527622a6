/*
 * One list item with aid, title, time, click, price and a list of image strings. imgs needs a JSON
 * array in the response.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class TestData {

    private String aid;
    private List<String> imgs;
    private String title;
    private String time;
    private String click;
    private String price;

    public String getAid() {
        return aid;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getClick() {
        return click;
    }

    public String getPrice() {
        return price;
    }
}
