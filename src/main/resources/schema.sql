CREATE TABLE IF NOT EXISTS business_code_sequences (
    sequence_name VARCHAR(50) NOT NULL PRIMARY KEY,
    current_value BIGINT NOT NULL DEFAULT 0
);

INSERT IGNORE INTO business_code_sequences (sequence_name, current_value) VALUES
    ('PRODUCT', 0),
    ('SALES', 0),
    ('SALES_INVOICE', 0),
    ('SALES_RETURN', 0),
    ('SALES_CREDIT_NOTE', 0),
    ('PURCHASE', 0),
    ('PURCHASE_INVOICE', 0),
    ('PURCHASE_RETURN', 0),
    ('PURCHASE_CREDIT_NOTE', 0),
    ('GRN', 0),
    ('PAYMENT', 0),
    ('CUSTOMER_REFUND', 0),
    ('SUPPLIER_REFUND', 0);
