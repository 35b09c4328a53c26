/*
 * One index entry; active marks the profile whose configuration loadActive loads.
 */
package com.github.kr328.clash.service.model

import java.util.UUID

data class Profile(val uuid: UUID, val name: String, val type: Type, val source: String, val active: Boolean) {
    enum class Type { Url }
}
