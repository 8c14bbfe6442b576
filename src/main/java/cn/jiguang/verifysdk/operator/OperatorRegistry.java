package cn.jiguang.verifysdk.operator;

import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.cmcc.CmAuthImplBase;
import cn.jiguang.verifysdk.telecom.TelecomAuthImpl;
import cn.jiguang.verifysdk.unicom.UnicomAuthImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * The channels (operator types) whose adapter has been created, i.e. whose carrier SDK is present.
 */
public class OperatorRegistry {
	public static Set<String> getAvailableChannels() {
		Set<String> channels = new HashSet<>();
		// Two TelecomAuthImpl classes from different packages are both checked; a null instance
		// adds nothing.
		for (CarrierAuthBase auth : new CarrierAuthBase[] {CmAuthImplBase.instance,
				cn.jiguang.verifysdk.telecom.auth.TelecomAuthImpl.instance, TelecomAuthImpl.instance, UnicomAuthImpl.instance}) {
			if (auth != null) {
				channels.add(auth.getOperatorType());
			}
		}
		// A new set on each call; adapters with the same operator type count once.
		return channels;
	}
}
