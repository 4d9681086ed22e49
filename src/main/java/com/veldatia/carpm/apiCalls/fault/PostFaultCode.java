/*
 * Request body for the FaultService writes, nesting a FaultContract under fault_code. The field
 * starts with a new contract, so getFaultContract returns non-null until the setter is given null.
 */
package com.veldatia.carpm.apiCalls.fault;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.FaultContract;

public class PostFaultCode {

    @SerializedName("fault_code")
    @Expose
    private FaultContract faultContract = new FaultContract();

    public FaultContract getFaultContract() {
        return faultContract;
    }

    public void setFaultContract(FaultContract faultContract) {
        this.faultContract = faultContract;
    }

}
