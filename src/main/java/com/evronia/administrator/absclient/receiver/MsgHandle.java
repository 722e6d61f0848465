/*
 * Declares a public class with no fields or methods beyond the implicit default constructor.
 */
package com.evronia.administrator.absclient.receiver;

public class MsgHandle {
}
