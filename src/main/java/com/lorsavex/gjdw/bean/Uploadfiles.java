package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * Element of PictureList.files. Nothing reads its fields, so it declares none.
 */
public class Uploadfiles implements Serializable {

}
