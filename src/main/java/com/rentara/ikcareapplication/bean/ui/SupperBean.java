/*
 * Base for response beans, holding one result head object; being Serializable makes subclasses
 * serializable too, provided their own fields also serialize.
 */
package com.rentara.ikcareapplication.bean.ui;

import com.rentara.ikcareapplication.bean.ResultCodeHeadMsg;

import java.io.Serializable;

public class SupperBean implements Serializable {
    private ResultCodeHeadMsg head;

    public ResultCodeHeadMsg getHead() {
        return head;
    }

    public void setHead(ResultCodeHeadMsg head) {
        this.head = head;
    }
}
