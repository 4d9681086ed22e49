package com.veldatia.carpm.dataContracts;

/**
 * This class carries no Gson annotations, so snake_case names such as backend_id are not applied
 * here. A default Gson would use the Java field names as keys.
 */
public class FaultContract {
    private Integer id;
    /**
     * id and backendId are independent: setting one never changes the other.
     */
    private Integer backendId;
    private String code;
    /**
     * code and rawCode are stored separately, and neither setter derives one from the other.
     */
    private String rawCode;
    private Integer codeClass;
    private String createdAt;
    private Integer garageId;
    private Integer modelId;
    /**
     * Resolution is held twice, once per side, as Integer rather than Boolean, so null, 0 and any
     * other value can appear.
     */
    private Integer clientIsResolved;
    private Integer serverIsResolved;
    private String resolvedAt;
    private Integer device;
    private Integer productId;
    private Integer sync;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The backendId
     */
    public Integer getBackendId() {
        return backendId;
    }

    /**
     * @param backendId The backend_id
     */
    public void setBackendId(Integer backendId) {
        this.backendId = backendId;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return The rawCode
     */
    public String getRawCode() {
        return rawCode;
    }

    /**
     * @param rawCode The raw_code
     */
    public void setRawCode(String rawCode) {
        this.rawCode = rawCode;
    }

    /**
     * @return The codeClass
     */
    public Integer getCodeClass() {
        return codeClass;
    }

    /**
     * @param codeClass The code_class
     */
    public void setCodeClass(Integer codeClass) {
        this.codeClass = codeClass;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The garageId
     */
    public Integer getGarageId() {
        return garageId;
    }

    /**
     * @param garageId The garage_id
     */
    public void setGarageId(Integer garageId) {
        this.garageId = garageId;
    }

    /**
     * @return The modelId
     */
    public Integer getModelId() {
        return modelId;
    }

    /**
     * @param modelId The model_id
     */
    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    /**
     * @return The clientIsResolved
     */
    public Integer getClientIsResolved() {
        return clientIsResolved;
    }

    /**
     * @param clientIsResolved The client_is_resolved
     */
    public void setClientIsResolved(Integer clientIsResolved) {
        this.clientIsResolved = clientIsResolved;
    }

    /**
     * @return The serverIsResolved
     */
    public Integer getServerIsResolved() {
        return serverIsResolved;
    }

    /**
     * @param serverIsResolved The server_is_resolved
     */
    public void setServerIsResolved(Integer serverIsResolved) {
        this.serverIsResolved = serverIsResolved;
    }

    /**
     * @return The resolvedAt
     */
    public String getResolvedAt() {
        return resolvedAt;
    }

    /**
     * @param resolvedAt The resolved_at
     */
    public void setResolvedAt(String resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

    /**
     * @return The device
     */
    public Integer getDevice() {
        return device;
    }

    /**
     * @param device The device
     */
    public void setDevice(Integer device) {
        this.device = device;
    }

    /**
     * @return The productId
     */
    public Integer getProductId() {
        return productId;
    }

    /**
     * @param productId The product_id
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * @return The sync
     */
    public Integer getSync() {
        return sync;
    }

    /**
     * @param sync The sync
     */
    public void setSync(Integer sync) {
        this.sync = sync;
    }

}
