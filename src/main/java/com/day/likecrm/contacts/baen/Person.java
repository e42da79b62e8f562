package com.day.likecrm.contacts.baen;

import java.io.Serializable;

public class Person implements Serializable {
}
