/*
 * Carries a user profile whose fields are all mutable vars.
 */
package com.talrivan.cgm.retrofit

data class User(
    var id: String,
    var nickName: String,
    var telephone: String,
    var realName: String,
    var avatar: String,
    var birthday: String,
    var height: Float? = null,
    var weight: Float? = null,
    var gender: Int,
    var idCardNo: String,
    var drType: Int,
    var courseOfDisease: String,
    var complications: String,
    var treatmentMethod: String,
    var loginIp: String,
    var loginTime: String,
    var remark: String
)
