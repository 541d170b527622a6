/*
 * Response with a code and a list of TestData items.
 */
package com.norvivel.lingyi.model;

import java.util.List;

public class TestEntity {

    private String code;
    private List<TestData> data;

    public String getCode() {
        return code;
    }

    public List<TestData> getData() {
        return data;
    }
}
