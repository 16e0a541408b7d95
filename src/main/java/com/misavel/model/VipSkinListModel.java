/*
 * Declares a class with no fields or methods.
 */
package com.misavel.model;

public class VipSkinListModel {
}
