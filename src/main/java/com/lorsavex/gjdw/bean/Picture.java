/*
 * Serializable class with no fields or methods of its own.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class Picture implements Serializable {
	
}
