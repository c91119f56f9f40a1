/*
 * An open, empty AppCompatActivity subclass for other activities to extend.
 */
package app.init

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
