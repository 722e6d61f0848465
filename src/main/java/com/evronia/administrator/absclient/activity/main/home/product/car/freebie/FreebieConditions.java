package com.evronia.administrator.absclient.activity.main.home.product.car.freebie;

import java.io.Serializable;

/**
 * One condition of a freebie rule (Conditions of FreebieModel). No screen reads its values; it
 * is kept so the rule parses and serializes whole.
 */
public class FreebieConditions implements Serializable {
}
