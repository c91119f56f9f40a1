/*
 * Empty open base type for data transfer classes; it adds no fields or behaviour.
 */
package com.lanberia.library_base.http.data

open class BaseDTO
