package com.belvaren.ttsd.bean;

/**
 * The question part of a question detail. The detail screen takes the question itself from the
 * intent that opened it, so nothing here is read.
 */
public class ZiXunBean {
}
