/*
 * Describes one settings row: a title, a type code, a mutable switch state, and callbacks for
 * toggling the switch and tapping a button.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

data class SettingsCellModel(val title: String,
                             val type: Int,
                             var switchState: Boolean = false,
                             val switchAction: (Boolean) -> Unit = (fun(_: Boolean) {}),
                             val buttonAction: () -> Unit = (fun() {}))
