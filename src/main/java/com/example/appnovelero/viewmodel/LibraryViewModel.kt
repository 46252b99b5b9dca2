/*
 * Declares LibraryViewModel as an empty class with no members or supertype.
 */
package com.example.appnovelero.viewmodel

class LibraryViewModel
