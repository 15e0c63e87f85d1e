package com.unity3d.services.core.di

import kotlin.reflect.KClass

/**
 * Identifies one service in a ServicesRegistry: two keys are equal when both the name and the
 * class are equal, so services of one type are told apart by name.
 */
data class ServiceKey(val named: String, val instanceClass: KClass<*>)
