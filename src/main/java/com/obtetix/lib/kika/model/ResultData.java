/*
 * data stays null when the answer's JSON carries no data field.
 */
package com.obtetix.lib.kika.model;

/** The server's envelope around the data of an answer. */
public class ResultData<T> {
    public T data;
}
