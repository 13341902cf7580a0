package com.gartemex.cti.record;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

/**
 * Component scanning is limited to com.gartemex.cti.record, and MyBatis mapper interfaces are picked
 * up only from the db.mapper package.
 */
@SpringBootApplication
@ComponentScan("com.gartemex.cti.record")
@MapperScan("com.gartemex.cti.record.db.mapper")
public class CtiRecordApplication {

	public static void main(String[] args) {
		SpringApplication.run(CtiRecordApplication.class, args);
	}
	
}
