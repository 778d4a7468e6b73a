/*
 * Base bean for every push-message class: it adds a parsed head object and a local int result
 * code, and implements Serializable so subclasses can go through Java serialization.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.ResultCodeHeadMsg;

import java.io.Serializable;

/****************************************************************************************
 * -------------父KBP
 * 描述：所有的KBP 都继承自此类
 *****************************************************************************************/
public class SuperKBP implements Serializable{

    /**
     * Filled by Gson from a "head" key in the message JSON.
     */
    private ResultCodeHeadMsg head;

    /**
     * 本地结果码，默认 -1
     */
    private int myResCode=-1;

    /**
     * Stays -1 after parsing unless the JSON carries a "myResCode" key, since both Gson and
     * newInstance run the field initializer through the no-argument constructor.
     */
    public int getMyResCode() {
        return myResCode;
    }

    public void setMyResCode(int myResCode) {
        this.myResCode = myResCode;
    }

    public ResultCodeHeadMsg getHead() {
        return head;
    }

    public void setHead(ResultCodeHeadMsg head) {
        this.head = head;
    }

    @Override
    public String toString() {
        // Prints only the base fields; subclasses that do not override this show none of their own
        // fields.
        return "SuperKBP{" +
                "myResCode=" + myResCode +
                ", head=" + head +
                '}';
    }
}
