/*
 * Response model for adding an address: it carries every Address field plus an add result in rst.
 * getAddressObj copies the inherited address fields into a fresh plain Address.
 */
package JsonModels;

import datamodels.Address;

public class AddAddressResponse extends Address {
    public AddAddressResult rst;

    /**
     * The copy is a new Address, not this object, so rst is left behind and later changes to
     * either object do not affect the other.
     */
    public Address getAddressObj(){
        Address address = new Address();
        address.id = id;
        address.profileName = profileName;
        address.areaId = areaId;
        address.areaName = areaName;

        address.cityId = cityId;
        address.type = type;
        address.block = block;
        address.judda = judda;
        address.street = street;
        address.buildingNo = buildingNo;
        address.floor = floor;
        address.suite = suite;
        address.extraDirections = extraDirections;
        address.isPrimary = isPrimary;
        address.phoneNumber = phoneNumber;
        address.mobileNumber = mobileNumber;
        address.isOldAddreses = isOldAddreses;
        address.countyId = countyId;
        address.lattitude=lattitude;
        address.longitude=longitude;
        return address;

    }
}
