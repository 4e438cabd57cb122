/*
 * Keeps the three extra keys in one private array; names() returns that same array, not a copy.
 */
package com.torverex.base.react.modules

/**
 * The extra keys by which another app, starting this one by its package name, says what to open;
 * a launch with one of them counts as such a start.
 */
object LaunchPackageNames {

    private val NAMES = arrayOf("url", "username", "password")

    fun names(): Array<String> = NAMES
}
