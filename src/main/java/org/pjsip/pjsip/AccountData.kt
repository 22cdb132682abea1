package org.pjsip.pjsip

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject
import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo

/**
 * The SIP account, as the app stores it in JSON under flutter.sip_account_data. A missing port or
 * transport is null, and the registrar then uses 5060 and TCP, as the transports do.
 */
class AccountData(
    val userName: String?,
    val password: String?,
    val domain: String?,
    val port: Int?,
    val transportType: String?,
    var useAlternatePort: Boolean = false,
    var transportId: Int = -1
) : Parcelable {

    fun toAccountConfig(): AccountConfig {
        val config = AccountConfig()
        config.idUri = "sip:$userName@$domain"
        config.regConfig.registrarUri = "sip:$domain:${port ?: 5060};transport=${transportType ?: "tcp"}"
        config.sipConfig.authCreds.add(AuthCredInfo("digest", "*", userName, 0, password))
        config.sipConfig.transportId = transportId
        return config
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(password)
        parcel.writeString(domain)
        parcel.writeValue(port)
        parcel.writeString(transportType)
        parcel.writeInt(if (useAlternatePort) 1 else 0)
        parcel.writeInt(transportId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AccountData> {
        override fun createFromParcel(parcel: Parcel): AccountData = AccountData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<AccountData?> = arrayOfNulls(size)

        fun fromJson(json: JSONObject): AccountData = AccountData(
            json.stringOrNull("userName"),
            json.stringOrNull("password"),
            json.stringOrNull("domain"),
            if (json.isNull("port")) null else json.getInt("port"),
            json.stringOrNull("transportType")
        )

        private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)
    }
}
