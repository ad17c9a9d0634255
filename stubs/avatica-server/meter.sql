-- Seed for the stand-in Avatica server: the Meter table that the program's queries read.
CREATE TABLE Meter (
    METER_ID INT PRIMARY KEY,
    LOCATION VARCHAR(40),
    READING INT
);

INSERT INTO Meter VALUES (1, 'North Hangar', 1520);
INSERT INTO Meter VALUES (2, 'South Gate', NULL);
INSERT INTO Meter VALUES (3, 'Tower', 87);
