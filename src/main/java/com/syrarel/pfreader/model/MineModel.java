/*
 * Empty class that declares no fields, methods or constructors of its own.
 */
package com.syrarel.pfreader.model;

public class MineModel {
}
