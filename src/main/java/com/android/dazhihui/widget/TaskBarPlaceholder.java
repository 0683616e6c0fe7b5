/*
 * Empty class with no fields or methods.
 */
package com.android.dazhihui.widget;

class TaskBarPlaceholder {
}
