/*
 * Declares EventVip, a public class with no fields, methods or constructors.
 */
package com.misavel.activity.personal;

public class EventVip {

}
