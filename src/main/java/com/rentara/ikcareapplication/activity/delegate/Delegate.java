package com.rentara.ikcareapplication.activity.delegate;

/**
 * activity  fragment统一接口
 */

public interface Delegate {

}
