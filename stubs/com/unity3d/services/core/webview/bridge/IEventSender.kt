// Stand-in for the ad SDK's IEventSender.
package com.unity3d.services.core.webview.bridge

interface IEventSender
